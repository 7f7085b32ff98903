// Stands in for Play services' pending-result-to-task bridge: completes the task from the sign-in result
package gmscommon;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import java.util.function.Consumer;
import java.util.function.Function;

import gmsapiinternal.PendingResultHolder;
import gmstasks.TaskSource;
import signin.SignInResult;

public final class PendingResultBridge implements Consumer<SignInResult> {
    private final TaskSource<GoogleSignInAccount> source;
    private final Function<SignInResult, GoogleSignInAccount> converter;
    private final Function<Status, Exception> failureConverter;

    /** The holder is the one this bridge is handed to; it passes the result in. */
    public PendingResultBridge(PendingResultHolder<SignInResult> holder, TaskSource<GoogleSignInAccount> source,
            Function<SignInResult, GoogleSignInAccount> converter, Function<Status, Exception> failureConverter) {
        this.source = source;
        this.converter = converter;
        this.failureConverter = failureConverter;
    }

    @Override
    public void accept(SignInResult result) {
        if (result.status.R()) {
            source.task.setResult(converter.apply(result));
        } else {
            source.task.setException(failureConverter.apply(result.status));
        }
    }
}
