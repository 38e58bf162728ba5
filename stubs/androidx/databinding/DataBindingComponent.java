// Stand-in for androidx.databinding.DataBindingComponent (databinding runtime, not served):
// the holder of binding adapters. The app declares no adapter, so it has no member.
package androidx.databinding;

public interface DataBindingComponent {
}
