/*
 * Stand-in for the Android data binding runtime library (com.android.databinding:library), which
 * no registry serves at the version the app's generated binding code needs. As in the real
 * library, the application's build generates this class: it merges the mappers of the modules
 * whose layouts the app binds, one addMapper line each.
 */
package android.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lk.DataBinderMapperImpl());
    }
}
