/*
 * Installs a newly built group list into GalleryDataManager and rebuilds its key map. Each group's
 * hasAnniversary is first set from isGroupAllChecked. The flat list is then walked in order: a
 * checked entry opens a new key list, every entry joins the current list, and an expanded entry
 * stores that list under the next integer key. The same list also goes into headers when
 * GalleryFilter is enabled.
 */
package com.priralio.pluscamera.story.gallery;

import java.util.ArrayList;
import java.util.List;

class GroupBuildRunnable implements Runnable {

    final GalleryDataManager.GroupBuilder owner;
    final ArrayList newGroups;

    GroupBuildRunnable(GalleryDataManager.GroupBuilder groupBuilder, ArrayList<GalleryGroupData> groupDatas) {
        owner = groupBuilder;
        newGroups = groupDatas;
    }

    /**
     * Swaps in the new groups and rebuilds the key map. onDataCleared fires only after the map is
     * complete.
     */
    @Override
    public void run() {
        owner.dataManager.groups = newGroups;

        for (GalleryGroupData groupData : owner.dataManager.groups) {
            groupData.hasAnniversary = owner.dataManager.isGroupAllChecked(groupData);
        }

        owner.dataManager.groupsByKey.clear();

        if (GalleryFilter.getInstance(owner.dataManager.context).isEnabled()) {
            owner.dataManager.headers.clear();
        }

        // For example, entries A(checked), B, C(expanded) and D(checked, expanded) give key 0 →
        // [A, B, C] and key 1 → [D]. Entries after the last expanded one are not stored under any
        // key.
        Integer index = 0;

        List<GalleryGroupData> group = null;

        for (GalleryGroupData groupData : owner.dataManager.groups) {
            if (groupData.checked) {
                group = new ArrayList<GalleryGroupData>();
            }

            group.add(groupData);

            if (groupData.expanded) {
                owner.dataManager.groupsByKey.put(index, group);

                if (GalleryFilter.getInstance(owner.dataManager.context).isEnabled()) {
                    owner.dataManager.headers.put(index, group);
                }

                index++;
            }
        }

        if (owner.dataManager.changeListener != null) {
            owner.dataManager.changeListener.onDataCleared();
        }
    }
}
