package unnamed;

import kotlin.ResultKt;

public final class AuthResults {
    public static void requireSuccess(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
