// Stand-in for androidx.databinding's DataBindingComponent: the app's layouts use no binding adapters
// with instance methods, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
