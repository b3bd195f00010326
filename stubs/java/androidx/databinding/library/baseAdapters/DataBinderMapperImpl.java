// Stand-in for the data-binding base-adapters module's generated mapper (databinding not served): it has no bindings of its own.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
