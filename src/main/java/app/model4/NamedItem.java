/*
 * A single id and name pair used as a choice item, with toString giving the name for display.
 */
package app.model4;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamedItem{
  /**
   * The id is kept as a String even when the server sends a number, so compare it as text.
   */
  @Expose
  @SerializedName("id")
  private String itemId;
  @Expose
  @SerializedName("itemName")
  private String itemName;

  public NamedItem() {

  }

  public String getItemId() {
    return itemId;
  }

  public String getItemName() {
    return itemName;
  }

  public void setItemName(String itemName) {
    this.itemName = itemName;
  }

  /**
   * Joining with "" turns a null name into the text "null" rather than returning null.
   */
  @Override
  public String toString() {
    return itemName+"";
  }
}
