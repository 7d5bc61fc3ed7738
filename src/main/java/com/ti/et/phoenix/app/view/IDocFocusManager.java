package com.ti.et.phoenix.app.view;

/**
 * The focus manager of a workspace that shows documents.
 */
public interface IDocFocusManager extends IFocusManager {
}
