// Stands in for the Play billing library's log event: one failure or request, recorded by the client's logger.
package z1;

public final class h3 {

    public final int reason;
    public final int operation;
    public final int responseCode;
    public final String message;

    public h3(int reason, int operation, int responseCode, String message) {
        this.reason = reason;
        this.operation = operation;
        this.responseCode = responseCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "operation " + operation + ", reason " + reason + ", response " + responseCode
                + (message == null ? "" : ": " + message);
    }
}
