// Replacement for the data binding runtime's base class of generated bindings (this app generates none).
package androidx.databinding;

public abstract class ViewDataBinding {
}
