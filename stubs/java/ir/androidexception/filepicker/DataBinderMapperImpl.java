// Stand-in for the ir.androidexception file picker's generated data-binding mapper (library not served): the app uses none of its bindings.
package ir.androidexception.filepicker;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
