/*
 * Builds an interview task graph in memory and checks what IntvCalendar reads from it. The graph
 * has an arrangement title, a round with an interview method, and group 77 with date, start and
 * end seconds, room, video link and candidate rows. The face-to-face case also stores a group
 * template under id 77, and the address is expected from that record. The video case stores
 * nothing and expects the group's link instead.
 */
package kd.tsc.tsirm.common.entity.intv.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.Test;

class IntvCalendarTest {

    /**
     * Both the group date and every expected timestamp are built on this one day, so they can
     * match.
     */
    private static final LocalDate DAY = LocalDate.of(2026, 3, 2);

    private static DynamicObject named(String entity, long id, String name) {
        return new DynamicObject(entity).set("id", id).set("name", name);
    }

    private static DynamicObject task(long methodId, String... candidates) {
        DynamicObjectCollection groupCandates = new DynamicObjectCollection();
        Arrays.stream(candidates).forEach(name -> groupCandates.add(new DynamicObject("groupcandate")
                .set("fbasedataid", named("tsirm_appfile", 0L, name))));
        // The date carries 15:30 while start is 32700 s (9:05) and end 36000 s (10:00); expecting
        // 09:05 shows the time of day is dropped before the seconds are added.
        DynamicObject group = new DynamicObject("tsirm_intvgroup").set("id", 77L)
                .set("intvdate", Date.from(DAY.atTime(15, 30).atZone(ZoneId.systemDefault()).toInstant()))
                .set("intvstarttime", 9 * 3600 + 5 * 60).set("intvendtime", 10 * 3600)
                .set("interviewroom", "A301").set("intvervedioaddress", "https://meet.example/r1")
                .set("groupcandate", groupCandates);
        return new DynamicObject("tsirm_intvtask").set("id", 5L).set("taskstatus", "B")
                .set("argintv", new DynamicObject("tsirm_argintv").set("interviewtitle", "Java面试"))
                .set("round", new DynamicObject("tsirm_intvround").set("interviewmethod", named("method", methodId, "m" + methodId)))
                .set("intvgroup", group);
    }

    /**
     * Epoch millis of a local time on DAY in the default zone, to compare with the calendar's long
     * timestamps.
     */
    private static long millis(int hour, int minute) {
        return LocalDateTime.of(DAY.getYear(), DAY.getMonth(), DAY.getDayOfMonth(), hour, minute)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    void faceToFaceTakesStoredAddressAndRoom() {
        // Saved under the group id 77; the face-to-face address is expected from this record's
        // addressdetail name.
        new HRBaseServiceHelper("tsirm_intvgrouptpl").saveOne(new DynamicObject("tsirm_intvgrouptpl")
                .set("id", 77L).set("addressdetail", named("bd_address", 3L, "深圳南山")));

        IntvCalendar calendar = new IntvCalendar(task(1010L, "A", "B", "C"));

        assertEquals("5", calendar.getTaskId());
        assertEquals("Java面试", calendar.getIntvTitle());
        assertEquals("09:05", calendar.getIntvStartHourAndMinute());
        assertEquals(millis(9, 5), calendar.getStartTimeLong());
        assertEquals(millis(10, 0), calendar.getEndTimeLong());
        assertEquals(1010L, calendar.getInterviewMethodId());
        assertEquals("m1010", calendar.getInterviewMethodName());
        assertEquals("深圳南山", calendar.getIntvAddress());
        assertEquals("A301", calendar.getIntvRoom());
        // Three candidates collapse to the first name plus a count, while getCandidates keeps
        // every name in order.
        assertEquals("A等3位", calendar.getCandidateName());
        assertEquals(Arrays.asList("A", "B", "C"), calendar.getCandidates());
        assertEquals("B", calendar.getIntvTaskStatus());
    }

    @Test
    void videoTakesInterviewerLinkAndOneCandidateByName() {
        IntvCalendar calendar = new IntvCalendar(task(1040L, "A"));

        assertEquals("https://meet.example/r1", calendar.getIntvAddress());
        // For video the room is null even though the group has one, and a single candidate is
        // shown by name alone.
        assertNull(calendar.getIntvRoom());
        assertEquals("A", calendar.getCandidateName());
    }
}
