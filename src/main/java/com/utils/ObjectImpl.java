/*
 * Parses JSON into a given class through the shared Gson instance, and reads the first type
 * argument of an object's first generic interface.
 */
package com.utils;

import java.lang.reflect.ParameterizedType;

public class ObjectImpl<T> {

    @SuppressWarnings("unchecked")
	public T parseJson(String json, Class<T> clazz) throws Exception{
    	return GsonProvider.instance().fromJson(json, clazz);
    	
    }
     
    @SuppressWarnings("unchecked")
    public Class<T> getGenericType(T clazz){
    	// Throws if the object's class implements no interface, or if its first interface has no
    	// type arguments.
    	return (Class<T>) ((ParameterizedType)clazz.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    }
    
}
