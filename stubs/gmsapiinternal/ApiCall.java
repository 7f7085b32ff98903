// Stands in for Play services' task API call: a remote call and its method key
package gmsapiinternal;

public final class ApiCall<T> {
    public final d1.l_2 call;
    public final int methodKey;

    private ApiCall(d1.l_2 call, int methodKey) {
        this.call = call;
        this.methodKey = methodKey;
    }

    public static class Builder<T> {
        public d1.l_2 call;
        public int methodKey;

        public ApiCall<T> build() {
            return new ApiCall<>(call, methodKey);
        }
    }
}
