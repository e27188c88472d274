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
     * Reads the first type argument of the first generic interface of t's class. It throws if
     * there is no interface, or if that interface is not parameterized.
     */
    public Class<T> getGenericType(T t) {
        Type tp = t.getClass().getGenericInterfaces()[0];
        Type[] tps = ((ParameterizedType) tp).getActualTypeArguments();
        return (Class<T>) tps[0];
    }
}
