package u.c0.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import r.d0;
import r.g0;

import u.j;
import u.z;

/**
 * Builds body converters from the gson instance: class c reads response bodies and class b writes
 * request bodies, both for the given type.
 */
public final class a extends j.a {

    public final n.c.c.j a;

    public a(n.c.c.j gson) {
        a = gson;
    }

    @Override
    public j<g0, ?> b(Type type, Annotation[] annotations, z retrofit) {
        n.c.c.z adapter = a.c(new n.c.c.d0.a<>(type));
        return new c<>(a, adapter);
    }

    @Override
    public j<?, d0> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, z retrofit) {
        n.c.c.z adapter = a.c(new n.c.c.d0.a<>(type));
        return new b<>(a, adapter);
    }
}
