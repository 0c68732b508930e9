/*
 * Loads capsules through the assistant-home repository according to a type chosen in the request.
 * Only the ALL type triggers a call, loadCapsulesAll; every other type falls through the switch
 * and nothing is loaded.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome.RemoteUsecase;

import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.data.repository.UseCase;

import java.util.Objects;

public class GetCapsules extends UseCase<GetCapsules.RequestValues> {

    private final AssistantHomeRemoteContract repository;

    public GetCapsules(AssistantHomeRemoteContract repository) {
        this.repository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {

        // Switching on a null enum throws NullPointerException, so the request must carry a
        // non-null type.
        switch (values.getType()) {
            case ALL:
                repository.loadCapsulesAll();
                break;
            // ENABLED, DISABLED and FAVORITE land here. For example, a FAVORITE request returns
            // without touching the repository.
            default:
                // Do nothing
                break;
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final Type type;

        public RequestValues(Type type) {
            this.type = type;
        }

        Type getType() {
            return type;
        }

        public enum Type {
            /**
             * Get all capsules.
             */
            ALL,

            /**
             * Get enabled capsules.
             */
            ENABLED,

            /**
             * Get disabled capsules.
             */
            DISABLED,

            /**
             * Get favorite capsule.
             */
            FAVORITE
        }
    }
}
