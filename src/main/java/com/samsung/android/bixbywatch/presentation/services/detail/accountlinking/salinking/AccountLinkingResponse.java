package com.samsung.android.bixbywatch.presentation.services.detail.accountlinking.salinking;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The answer of the auth server at the redirect uri: a code (SUCCESS), an error (ERROR), or
 * nothing (EMPTY, the user left the page).
 */
public class AccountLinkingResponse {
    public enum Type {
        SUCCESS,
        ERROR,
        EMPTY
    }

    private final Type type;
    private final String code;
    private final String state;
    private final String error;

    private AccountLinkingResponse(Builder builder) {
        type = builder.type;
        code = builder.code;
        state = builder.state;
        error = builder.error;
    }

    public static AccountLinkingResponse fromUri(Uri uri, boolean isDeepLink) {
        String code = uri.getQueryParameter("code");
        String error = uri.getQueryParameter("error");
        Type type = !TextUtils.isEmpty(code) ? Type.SUCCESS : (!TextUtils.isEmpty(error) ? Type.ERROR : Type.EMPTY);
        return new Builder().setType(type).setCode(code).setState(uri.getQueryParameter("state"))
                .setError(error).build();
    }

    public Type getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getState() {
        return state;
    }

    public String getError() {
        return error;
    }

    public static class Builder {
        private Type type = Type.EMPTY;
        private String code;
        private String state;
        private String error;

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setCode(String code) {
            this.code = code;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public AccountLinkingResponse build() {
            return new AccountLinkingResponse(this);
        }
    }
}
