/*
 * Empty class linking StringHelper to BaseModel.
 */
package jp.co.talrolor.util;

public class StringBase extends BaseModel {
}
