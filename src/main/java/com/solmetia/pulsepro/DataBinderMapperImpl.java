/*
 * Tells the data binding framework which other binder mappers to consult, returning a new list
 * with the base adapters mapper and the file picker library's mapper so bindings from both are
 * resolved.
 */
package com.solmetia.pulsepro;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class  DataBinderMapperImpl extends DataBinderMapper {

  private static final SparseIntArray emptySparseIntArray = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new ir.androidexception.filepicker.DataBinderMapperImpl());
    return result;
  }
}
