/*
 * Orders persons by how many images they have, from most to fewest.
 */
package com.priralio.pluscamera.story.setting.person;

import java.util.Comparator;

final class FaceCountComparator implements Comparator<PersonData> {
    @Override
    public int compare(PersonData lhs, PersonData rhs) {
        return compareFaceCount(lhs, rhs);
    }

    public int compareFaceCount(PersonData lhsPerson, PersonData rhsPerson) {
        int lhs = 0;

        if (lhsPerson.images != null && !lhsPerson.images.isEmpty()) {
            lhs = lhsPerson.images.size();
        }

        int rhs = 0;

        if (rhsPerson.images != null && !rhsPerson.images.isEmpty()) {
            rhs = rhsPerson.images.size();
        }

        // A null or empty image list counts as 0, so for counts 5 and 2 the result is -1 and the
        // person with 5 sorts first.
        return (lhs < rhs) ? 1 : (lhs == rhs) ? 0 : -1;
    }
}
