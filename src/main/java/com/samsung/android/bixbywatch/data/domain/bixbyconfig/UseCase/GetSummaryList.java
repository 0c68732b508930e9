/*
 * Fetches the summary list from the remote config repository and returns it as an event response.
 * executeUseCase ignores its empty RequestValues and gives getSummaryList a callback. A successful
 * list is wrapped in ResponseValue for notifyResponse, and exceptions are passed to notifyError.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig.UseCase;

import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigRemoteContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCase;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.Summary;

import java.util.List;
import java.util.Objects;

public class GetSummaryList extends EventUseCase<GetSummaryList.RequestValues, GetSummaryList.ResponseValue> {

    private BixbyConfigRemoteContract mRepository;

    public GetSummaryList(BixbyConfigRemoteContract repository) {
        // Passes false to the EventUseCase constructor, like GetSetBixbyHiddenSetting.
        super(false);
        mRepository = Objects.requireNonNull(repository, "repository is null");
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        mRepository.getSummaryList(new BaseCallback.Callback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> resultData) {
                // If the repository reports success with a null list, the ResponseValue
                // constructor throws NullPointerException here, before notifyResponse is called.
                GetSummaryList.this.notifyResponse(new ResponseValue(resultData));
            }

            @Override
            public void onError(Exception e) {
                GetSummaryList.this.notifyError(e);
            }
        });
    }

    public static final class RequestValues implements EventUseCase.RequestValues {
    }

    public static final class ResponseValue implements EventUseCase.ResponseValue {

        final private List<Summary> mSummaryList;

        public ResponseValue(List<Summary> summaryList) {
            // An empty list is accepted; only null is rejected.
            mSummaryList = Objects.requireNonNull(summaryList, "summaryList is null");
        }

        public List<Summary> getSummaryList() {
            return mSummaryList;
        }
    }
}
