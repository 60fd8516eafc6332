package com.ibm.eswe.builder.ui.editor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Manages the installation/deinstallation of global actions for multi-page editors.
 * Responsible for the redirection of global actions to the active editor.
 * Multi-page contributor replaces the contributors for the individual editors in the multi-page editor.
 */
public class ESWEPropertiesEditorContributor extends MultiPageEditorActionBarContributor {

    private IEditorPart activeEditorPart;

    /**
     * Creates a multi-page contributor.
     */
    public ESWEPropertiesEditorContributor() {
        super();
    }

    /**
     * Returns the action registed with the given text editor.
     * @return IAction or null if editor is null.
     */
    protected IAction getAction(ITextEditor editor, String actionID) {
        // Non-text pages pass null here, and a null handler clears that global action.
        return (editor == null ? null : editor.getAction(actionID));
    }

    /* (non-JavaDoc)
     * Method declared in AbstractMultiPageEditorActionBarContributor.
     */
    public void setActivePage(IEditorPart part) {
        // The same part is active again, so the handlers are already in place.
        if (activeEditorPart == part)
            return;

        activeEditorPart = part;

        IActionBars actionBars = getActionBars();
        if (actionBars != null) {

            // Form pages are not text editors, so every global action below is cleared rather than
            // left pointing at an earlier page's editor.
            ITextEditor editor = (part instanceof ITextEditor) ? (ITextEditor) part : null;

            actionBars.setGlobalActionHandler("delete", getAction(editor, "delete"));
            actionBars.setGlobalActionHandler("undo", getAction(editor, "undo"));
            actionBars.setGlobalActionHandler("redo", getAction(editor, "redo"));
            actionBars.setGlobalActionHandler("cut", getAction(editor, "cut"));
            actionBars.setGlobalActionHandler("copy", getAction(editor, "copy"));
            actionBars.setGlobalActionHandler("paste", getAction(editor, "paste"));
            actionBars.setGlobalActionHandler("selectAll", getAction(editor, "selectAll"));
            actionBars.setGlobalActionHandler("find", getAction(editor, "find"));
            actionBars.setGlobalActionHandler("bookmark", getAction(editor, "bookmark"));
            // Needed for the changed handlers to show up in the menus and toolbar.
            actionBars.updateActionBars();
        }
    }
}
