// Stand-in for androidx.databinding's BaseObservable: the bindings call notifyPropertyChanged after
// setVariable; this app registers no property callbacks, so there is nobody to tell.
package androidx.databinding;

public class BaseObservable {

    /**
     * Empty; the library's version calls every registered property-changed callback.
     */
    public void notifyPropertyChanged(int fieldId) {
    }
}
