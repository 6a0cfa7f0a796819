/*
 * Junk entry that adds nothing to the base fields.
 */
package com.dormero.cleaner.bean;

public class JunkGroup extends JunkItemBase {
}
