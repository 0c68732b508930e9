/*
 * Retrofit converter factory that chooses a JSON or an XML converter for each call according to a
 * runtime marker annotation. Response converters look at the method's annotations and request
 * converters look at the parameter's annotations. The first Json or Xml marker found in array
 * order decides which wrapped factory is asked.
 */
package com.samsung.android.esimmanager.subscription.rest;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MixedConverter extends Converter.Factory {

    /**
     * RUNTIME retention is required so these markers appear in the annotation arrays Retrofit
     * passes to the factory.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Json {}

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Xml {}

    private final Converter.Factory jsonFactory;
    private final Converter.Factory xmlFactory;

    MixedConverter(Converter.Factory jsonFactory, Converter.Factory xmlFactory) {
        this.jsonFactory = jsonFactory;
        this.xmlFactory = xmlFactory;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        for (Annotation annotation : annotations) {
            if(annotation instanceof Json)
                return jsonFactory.responseBodyConverter(type, annotations, retrofit);
            if(annotation instanceof Xml)
                return xmlFactory.responseBodyConverter(type, annotations, retrofit);
        }
        // With no marker, null tells Retrofit that this factory declines the type, so Retrofit
        // moves on to the next registered factory.
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only parameter annotations are checked, so a marker placed on the method alone does not
        // select a request converter.
        for (Annotation annotation : parameterAnnotations) {
            if(annotation instanceof Json)
                return jsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
            if(annotation instanceof Xml)
                return xmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }
        return null;
    }
}
