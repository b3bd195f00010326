package app.model4;

import ma.Expose;
import ma.SerializedName;

/**
 * The id is a String here, unlike the Integer ids in RegionItem.
 */
public class NamedItem{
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

  @Override
  public String toString() {
    // Concatenating with "" turns a null name into the text "null" instead of returning null.
    return itemName+"";
  }
}
