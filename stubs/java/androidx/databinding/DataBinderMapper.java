// Stand-in for the data-binding runtime's DataBinderMapper (databinding-runtime not served): a module's binding lookup and the mappers it depends on.
package androidx.databinding;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
