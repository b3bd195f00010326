/*
 * Binds and releases the eight views QueueActivity marks with @BindView. The constructor finds
 * each view by id in source and stores it in the activity's field; unbind sets all of them back to
 * null. QueueActivity calls ButterKnife.bind after setContentView, so every id must exist in
 * activity_queue.
 */
package com.solmetia.pulsepro.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solmetia.pulsepro.R;

import butterknife.internal.Utils;

public class QueueActivity_ViewBinding implements Unbinder {
  private QueueActivity target;

  public QueueActivity_ViewBinding(QueueActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view isn't of the stated
    // type.
    target.tv_customers_count = Utils.findRequiredViewAsType(source, R.id.tv_customers_count, "field 'tv_customers_count'", TextView.class);
    target.ll_question = Utils.findRequiredViewAsType(source, R.id.ll_question, "field 'll_question'", LinearLayout.class);
    target.btn_exited = Utils.findRequiredViewAsType(source, R.id.btn_exited, "field 'btn_exited'", Button.class);
    target.et_entry_id = Utils.findRequiredViewAsType(source, R.id.et_entry_id, "field 'et_entry_id'", EditText.class);
    target.et_customer_left_no = Utils.findRequiredViewAsType(source, R.id.et_customer_left_no, "field 'et_customer_left_no'", EditText.class);
    target.spinner_counter = Utils.findRequiredViewAsType(source, R.id.spinner_counter, "field 'spinner_counter'", Spinner.class);
    target.tv_entry_name = Utils.findRequiredViewAsType(source, R.id.tv_entry_name, "field 'tv_entry_name'", TextView.class);
    target.ll_questions = Utils.findRequiredViewAsType(source, R.id.ll_questions, "field 'll_questions'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QueueActivity target = this.target;
    // Bindings can be released once only; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_customers_count = null;
    target.ll_question = null;
    target.btn_exited = null;
    target.et_entry_id = null;
    target.et_customer_left_no = null;
    target.spinner_counter = null;
    target.tv_entry_name = null;
    target.ll_questions = null;
  }
}
