package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: the app's own layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvinia.mahu.client.DataBinderMapperImpl());
    }
}
