// Stands in for androidx.databinding.DataBindingComponent (written by the data-binding compiler,
// which does not run here): the app declares no binding adapters, so it has no members.
// See README, "Stand-ins".
package androidx.databinding;

public interface DataBindingComponent {
}
