/*
 * Stand-in for the Android data binding runtime library (com.android.databinding:library), which
 * no registry serves at the version the app's generated binding code needs. Written from its
 * callers: each module's generated DataBinderMapperImpl extends it.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);
}
