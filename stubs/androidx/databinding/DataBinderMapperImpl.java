// Stand-in for androidx.databinding.DataBinderMapperImpl, the class that the data-binding compiler
// generates for an app and that DataBindingUtil creates (no served artifact holds it): it merges
// the app's mapper and, when it is built, the AI library's.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.tellerix.audio.DataBinderMapperImpl());
        addMapper("com.selviro.ai.DataBinderMapperImpl");
    }
}
