/*
 * Pairs one MechanismData with a list of ExamPaperData, both exposed as stored.
 */
package dn.roc.fire114.data;

import java.util.List;

public class MechanismTotal {
    private MechanismData mechanism;
    private List<ExamPaperData> mechanismlist;

    public MechanismData getMechanism() {
        return mechanism;
    }

    public List<ExamPaperData> getMechanismlist() {
        return mechanismlist;
    }
}
