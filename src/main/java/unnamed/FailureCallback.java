/*
 * Receives the error that ended an operation or connection.
 */
package unnamed;

interface FailureCallback {
    void onFailure(Throwable error);
}
