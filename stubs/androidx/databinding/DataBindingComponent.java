// Stand-in for androidx.databinding.DataBindingComponent, the interface that the data-binding
// compiler generates for an app (no served artifact holds it). The project declares no binding
// adapters that need a component, so it is empty, as the compiler would make it.
package androidx.databinding;

public interface DataBindingComponent {
}
