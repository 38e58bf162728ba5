// Stand-in for the app-level androidx.databinding.DataBinderMapperImpl that the databinding
// compiler writes: it joins the app module's mapper (which pulls in its dependencies).
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new dandelion.com.oray.dandelion.DataBinderMapperImpl());
    }
}
