package builder;

import config.Configurer;

/**
 * Self-typed so that register returns the concrete builder type and calls can chain.
 */
public interface SelfTypedBuilder <T extends SelfTypedBuilder<T>>{
    public <U> T register(Class<U> interfaceClass, Configurer<? super U> configurer) ;
}
