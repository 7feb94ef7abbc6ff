/*
 * Checks how VisitUrl normalizes a join link. Surrounding spaces are trimmed, path segments beyond
 * the third are dropped, the query is kept, and http becomes https except on localhost.
 */
package app.visit.url;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisitUrlTest {

    @Test
    public void normalizeKeepsThreeSegmentsAndUsesHttpsExceptOnLocalhost() {
        assertEquals("https://visits.example/patient_joins/abc/join?x=1",
                new VisitUrl(" http://visits.example/patient_joins/abc/join/extra?x=1 ").toString());
        // On localhost the http scheme and the port stay; only the fourth segment goes.
        assertEquals("http://localhost:8080/patient_joins/abc/def",
                new VisitUrl("http://localhost:8080/patient_joins/abc/def/ghi").toString());
        // fewer than three segments: unchanged, scheme kept (callers reject these)
        assertEquals("http://visits.example/patient_joins/abc",
                new VisitUrl("http://visits.example/patient_joins/abc").toString());
    }
}
