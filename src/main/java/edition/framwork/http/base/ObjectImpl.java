package edition.framwork.http.base;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ObjectImpl<T>  {

    public T parseJson(String json, Class<T> t) throws Exception {
        Gson gs = GsonProvider.instance();
        return gs.fromJson(json, t);
    }

    /**
     * Reads the first type argument of the first generic interface of t's class, or of its
     * generic superclass when that interface is missing or not parameterized. It throws if
     * neither is parameterized.
     */
    public Class<T> getGenericType(T t) {
        Type[] itfs = t.getClass().getGenericInterfaces();
        Type tp = itfs.length > 0 && itfs[0] instanceof ParameterizedType
                ? itfs[0] : t.getClass().getGenericSuperclass();
        Type[] tps = ((ParameterizedType) tp).getActualTypeArguments();
        return (Class<T>) tps[0];
    }
}
