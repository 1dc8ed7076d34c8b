package dn.roc.fire114.data;

import java.util.List;

/**
 * Holds six ordered step lists of DispatchScheduleItem, from firstStep to sixthStep. Each list is
 * independent and returned as stored. Any step may be null, so a caller reading a later step
 * cannot assume the earlier ones are present, or the reverse.
 */
public class DispatchSchedule {
	private List<DispatchScheduleItem> firstStep;
	private List<DispatchScheduleItem> secondStep;
	private List<DispatchScheduleItem> thirdStep;
	private List<DispatchScheduleItem> fourthStep;
	private List<DispatchScheduleItem> fifthStep;
	private List<DispatchScheduleItem> sixthStep;
	
	public List<DispatchScheduleItem> getFirstStep() {
		return firstStep;
	}
	public List<DispatchScheduleItem> getSecondStep() {
		return secondStep;
	}
	public List<DispatchScheduleItem> getThirdStep() {
		return thirdStep;
	}
	public List<DispatchScheduleItem> getFourthStep() {
		return fourthStep;
	}
	public List<DispatchScheduleItem> getFifthStep() {
		return fifthStep;
	}
	public List<DispatchScheduleItem> getSixthStep() {
		return sixthStep;
	}
}
