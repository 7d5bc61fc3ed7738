package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.RecentFileSelection;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The documents recently sent to the class, newest first, each once: the sends and redistributes
 * of its class record.
 */
class RecentlySentFilesModel extends RecentlyFilesModel {

    RecentlySentFilesModel(ClassPeriod classPeriod) throws NavDatastoreException {
        super(classPeriod);
    }

    @Override
    List<DeviceFileSelection> getDeviceFileSelection() throws NavDatastoreException {
        List<DeviceFileSelection> files = new ArrayList<DeviceFileSelection>();
        for (ClassQueueHistoryElement e : recentEvents(classPeriod, SORT_DIRECTIVE, ClassRecordEventType.SEND_FILE,
                ClassRecordEventType.REDISTRIBUTE_FILE)) {
            files.add(toSelection(e.getDisplayName(), e.getDisplayName()));
        }
        return unique(files);
    }

    @Override
    String getListName() {
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager()
                .lookupMessage("selectDeviceFilesPanel.recentSent.title");
    }

    /**
     * @param direction 1 for oldest first, -1 for newest first
     * @return the class's events of those kinds, ordered by their start times
     */
    static List<ClassQueueHistoryElement> recentEvents(ClassPeriod classPeriod, final int direction,
            ClassRecordEventType... types) throws NavDatastoreException {
        List<ClassQueueHistoryElement> events = new ArrayList<ClassQueueHistoryElement>();
        for (ClassEvent event : NavCompLocator.getInstance().getNavDataStoreService()
                .getClassEventsByClassPeriod(classPeriod)) {
            for (ClassRecordEventType type : types) {
                // Passing the same type twice adds each matching event twice; unique drops the
                // extra entries later.
                if (event.getAction() == type.getAction()) {
                    events.add(ClassQueueHistoryElement.fromClassEvent(event,
                            NavCompLocator.getInstance().getNavDataStoreService()));
                }
            }
        }
        // the store gives them oldest first; of equal times, the one stored later counts as newer
        if (direction < 0) {
            Collections.reverse(events);
        }
        // Collections.sort is stable, so events with equal times keep the order of the step above;
        // that is why the reverse comes before the sort.
        Collections.sort(events, new Comparator<ClassQueueHistoryElement>() {
            public int compare(ClassQueueHistoryElement a, ClassQueueHistoryElement b) {
                // A direction of 0 makes every pair equal and leaves the store's order unreversed.
                return direction * Long.compare(time(a), time(b));
            }
        });
        return events;
    }

    private static long time(ClassQueueHistoryElement e) {
        // An event without a start time counts as time 0, so it sorts as the oldest.
        return e.getStartTime() == null ? 0 : e.getStartTime().getTime();
    }

    /**
     * @param path        the document's path on the handhelds from the top folder, such as
     *                    "Unit 1/quiz.tns"
     * @param displayName what the list shows
     */
    static RecentFileSelection toSelection(String path, String displayName) {
        // Backslashes become slashes and leading slashes are dropped. "\Unit 1\quiz.tns" gives
        // folder "/Unit 1/" and name "quiz.tns"; "quiz.tns" has no slash (-1) and gives folder
        // "/". The path must not be null.
        String p = path.replace('\\', '/');
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        int slash = p.lastIndexOf('/');
        return new RecentFileSelection("/" + p.substring(0, slash + 1), p.substring(slash + 1), displayName);
    }

    /** @return the selections without the later ones of a document already in the list */
    static List<DeviceFileSelection> unique(List<DeviceFileSelection> files) {
        Set<String> seen = new LinkedHashSet<String>();
        List<DeviceFileSelection> unique = new ArrayList<DeviceFileSelection>();
        for (DeviceFileSelection f : files) {
            // Case is ignored under Locale.ROOT, free of the user's locale rules, so "Quiz.tns"
            // and "quiz.tns" in one folder count as one document. The first one in the list wins.
            if (seen.add((f.getDestinationFolder() + f.getName()).toLowerCase(Locale.ROOT))) {
                unique.add(f);
            }
        }
        return unique;
    }
}
