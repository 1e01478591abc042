/*
 * Holds one menu entry: a label, an index taken from the type argument, an amount, and an enabled
 * flag that starts true.
 */
package jp.brironor;

public class MenuItemData
{

    public String label = "";
    int index;
    public int value;
    public boolean enabled;

    public MenuItemData(String name, int type, int amount)
    {
        index = -1;
        label = name;
        index = type;
        value = amount;
        enabled = true;
    }
}
