// Stand-in for DSBridge's CompletionHandler (not served by the registries here), as the screen uses it.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
