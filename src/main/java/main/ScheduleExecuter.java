/*
 * Runs forever on its own thread, checking the shared schedule list about every 40 seconds and
 * posting due schedules through HttpUtil. After a successful post it logs the schedule, removes
 * it, refreshes the window and saves the file.
 */
package main;

import entities.Schedule;

import http.HttpUtil;

import layout.AdSettingFrame;

public class ScheduleExecuter extends Thread{

	private static long WAIT_TIME = 40000;  // 40 s between checks

	@Override
	public void run() {

		while (true){
			try {
				long now = System.currentTimeMillis();
				// post at most one due schedule per round; a failed post stays for a later round
				for (int i = 0; i < Main.schedules.size(); i++) {
					Schedule schedule = Main.schedules.get(i);
					if (schedule.getTime() < now) {
						if (!executePost(schedule)) {
							continue;
						}

						Main.addPostedContent(schedule);
						// Removing before the save keeps the posted entry out of the file; the
						// break that follows means index i is never reused.
						Main.schedules.remove(i);
                        AdSettingFrame.refreshSchedule();
						Main.saveScheduleInformation();
						break;
					}
				}

				sleep(WAIT_TIME);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private boolean executePost(Schedule schedule) {
		return HttpUtil.postToGroup(schedule.getGroupId(), schedule.getFbAccessKey(), schedule.getMessage(), schedule.getLink());

	}

}
