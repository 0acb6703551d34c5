// Replacement for the data binding runtime's component interface, which generated code passes to bindings.
package androidx.databinding;

public interface DataBindingComponent {
}
