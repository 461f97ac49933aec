package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name: the app's own layouts and the smart-home
 * module's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elvinia.mahu.client.DataBinderMapperImpl());
        addMapper(new com.elvinia.tuya.DataBinderMapperImpl());
    }
}
