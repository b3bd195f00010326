/*
 * Builder whose register returns its own type, letting encoder registrations chain.
 */
package builder;

import com.google.firebase.encoders.ObjectEncoder;

public interface SelfTypedBuilder <T extends SelfTypedBuilder<T>>{
    public <U> T register(Class<U> interfaceClass, ObjectEncoder<? super U> configurer) ;
}
