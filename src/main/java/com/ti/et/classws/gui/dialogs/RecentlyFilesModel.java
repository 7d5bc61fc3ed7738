/*
 * Adapts a list of DeviceFileSelection entries to a Swing ListModel. The constructor checks the
 * class period and then fetches the list once from the subclass's getDeviceFileSelection. getSize
 * and getElementAt then read that same list.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

abstract class RecentlyFilesModel implements ListModel
{

    private List<ListDataListener> listeners = new LinkedList<ListDataListener>();

    private List<DeviceFileSelection> fileSelection;

    protected final int SORT_DIRECTIVE = (-1) * 1;

    protected ClassPeriod classPeriod;

    /**
     * A null period throws IllegalArgumentException before anything is fetched. The subclass hook
     * runs from here, before any subclass field initializers, so it can rely only on classPeriod.
     */
    RecentlyFilesModel(ClassPeriod classPeriod) throws NavDatastoreException
    {
        if (null == classPeriod)
        {
            throw new IllegalArgumentException("ClassPeriod can not be null");
        }
        this.classPeriod = classPeriod;
        buildListOfElements();
    }

    private void buildListOfElements() throws NavDatastoreException
    {
        if (null == fileSelection)
        {
            fileSelection = getDeviceFileSelection();
        }
    }

    abstract List<DeviceFileSelection> getDeviceFileSelection() throws NavDatastoreException;

    abstract String getListName();

    @Override
    public void addListDataListener(ListDataListener l)
    {
        listeners.add(l);
    }

    @Override
    public Object getElementAt(int index)
    {
        // The index is not range-checked here, so an out-of-range index throws from List.get.
        return this.fileSelection.get(index);
    }

    @Override
    public int getSize()
    {
        return this.fileSelection.size();
    }

    @Override
    public void removeListDataListener(ListDataListener l)
    {
        listeners.remove(l);
    }

}
