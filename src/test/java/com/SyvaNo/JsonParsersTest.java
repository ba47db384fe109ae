/*
 * Feeds hand-written JSON responses to the geocoder, reverse-geocoding, Overpass, Wikipedia and
 * YouTube parsers and pins down what each returns for absent or malformed data. Each test builds
 * an org.json JSONObject, calls one parse method and checks the maps or fields it gets back; no
 * network is involved. The placeholders differ by parser ("no-data", "no_data" or ""), and the
 * assertions hold each spelling exactly.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The response parsers, on responses written here. */
@RunWith(RobolectricTestRunner.class)
public class JsonParsersTest {

    @Test
    public void geocoderTakesEachComponentByItsFirstTypeAndStopsAtABrokenOne() throws Exception {
        JSONObject response = new JSONObject("{\"results\":["
                + "{\"address_components\":["
                + "{\"long_name\":\"12\",\"types\":[\"street_number\"]},"
                + "{\"long_name\":\"Main St\",\"types\":[\"route\"]},"
                + "{\"types\":[\"country\",\"political\"]},"
                + "{\"long_name\":\"Nowhere\",\"types\":[]},"
                + "{\"long_name\":\"Town\",\"types\":[\"locality\"]}],"
                + "\"formatted_address\":\"12 Main St\",\"place_id\":\"P1\",\"types\":[\"street_address\"]}]}");

        // Trace: street_number and route take their component's first type. The country entry has
        // no long_name, so it gets "no-data". The next entry has an empty types array and parsing
        // of components stops there, so locality keeps "" although a later entry carries it.
        List<HashMap<String, String>> results = new GeocoderJSONParser().parse(response);

        assertEquals(1, results.size());
        HashMap<String, String> first = results.get(0);
        assertEquals("12", first.get("street_number"));
        assertEquals("Main St", first.get("route"));
        assertEquals("no-data", first.get("country"));
        assertEquals("", first.get("locality"));
        assertEquals("12 Main St", first.get("formatted_address"));
        // place_type is the first entry of the result's own types array, not a component's.
        assertEquals("street_address", first.get("place_type"));
    }

    @Test
    public void nominatimKeepsNoDataWithoutDisplayName() throws Exception {
        NomiRevGeocodingJSONParser parser = new NomiRevGeocodingJSONParser();
        // A JSON null display_name leaves the full address at "no-data". The same instance is then
        // reused, and the second call overwrites that field and fills the road name from
        // address.road.
        parser.parseNomiRevGeocoding(new JSONObject("{\"display_name\":null}"));
        assertEquals("no-data", parser.mFullAddress);

        parser.parseNomiRevGeocoding(new JSONObject("{\"display_name\":\"1 Road, Town\",\"address\":{\"road\":\"1 Road\"}}"));
        assertEquals("1 Road, Town", parser.mFullAddress);
        assertEquals("1 Road", parser.mRoadName);
    }

    @Test
    public void overpassKeepsOnlyWaysWithMaxspeed() throws Exception {
        JSONObject response = new JSONObject("{\"elements\":["
                + "{\"type\":\"way\",\"id\":7,\"nodes\":[1]},"
                + "{\"type\":\"way\",\"id\":8,\"nodes\":[1],\"tags\":{\"name\":\"A\"}},"
                + "{\"type\":\"way\",\"id\":9,\"nodes\":[500000000,2],\"tags\":{\"maxspeed\":\"60\",\"name\":\"B\"}}]}");

        List<OverpassWayInfoJSONParser.OverpassWayInfo> ways = new OverpassWayInfoJSONParser().parseOverpassWay(response);

        // Way 7 has no tags and way 8 has no maxspeed, so both are dropped. Way 9 keeps its id and
        // node ids as decimal strings, so a large node id is not reformatted, and a tag it lacks,
        // lanes, reads as "no_data".
        assertEquals(1, ways.size());
        assertEquals("9", ways.get(0).way_id);
        assertEquals("500000000", ways.get(0).node_list.get(0));
        assertEquals("60", ways.get(0).tags_hash.get("maxspeed"));
        assertEquals("no_data", ways.get(0).tags_hash.get("lanes"));
    }

    @Test
    public void wikipediaReadsTheFirstPageOrEmptyFields() throws Exception {
        HashMap<String, String> page = new WikipediaJSONParser().parse(new JSONObject(
                "{\"batchcomplete\":\"\",\"query\":{\"pages\":{\"55\":{\"pageid\":55,\"ns\":0,\"title\":\"Seoul\",\"extract\":\"City\"}}}}"));
        // The first page under query.pages is read, and its numeric pageid and ns come back as
        // strings. With no pages, ns falls back to "-1" and title to "".
        assertEquals("55", page.get("page_id"));
        assertEquals("0", page.get("ns"));
        assertEquals("City", page.get("extract"));

        HashMap<String, String> none = new WikipediaJSONParser().parse(new JSONObject("{\"query\":{\"pages\":{}}}"));
        assertEquals("-1", none.get("ns"));
        assertEquals("", none.get("title"));
    }

    @Test
    public void youtubeSearchReportsTokenAndMapsItems() throws Exception {
        // A one-element array serves as an out parameter: parse stores nextPageToken in slot 0
        // while returning the items.
        String[] token = new String[1];
        List<HashMap<String, String>> items = new YoutubeSearchJSONParser().parse(new JSONObject("{\"nextPageToken\":\"NEXT\",\"items\":["
                + "{\"id\":{\"kind\":\"youtube#playlist\",\"playlistId\":\"PL1\"},\"snippet\":{\"publishedAt\":\"2020-01-02T03:04:05Z\","
                + "\"title\":\"Tom &amp; Jerry &quot;live&quot;\",\"thumbnails\":{\"high\":{\"url\":\"u\"}}}},"
                + "{\"id\":{\"kind\":\"youtube#video\"}}]}"), token);

        assertEquals("NEXT", token[0]);
        assertEquals(2, items.size());
        // A playlist item's playlistId is reported under videoId, and publishedAt is cut to the
        // part before the T. In the title, &amp; becomes [&] and &quot; becomes an apostrophe. An
        // item with only an id still yields an entry, which is empty.
        assertEquals("PL1", items.get(0).get("videoId"));
        assertEquals("2020-01-02", items.get(0).get("publishedAt"));
        assertEquals("Tom [&] Jerry 'live'", items.get(0).get("title"));
        assertTrue(items.get(1).isEmpty());
    }

    @Test
    public void youtubeSearchKeepsEveryItemWhenOneHasNoPublishedDate() throws Exception {
        List<HashMap<String, String>> items = new YoutubeSearchJSONParser().parse(new JSONObject("{\"items\":["
                + "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"V1\"},\"snippet\":{\"publishedAt\":\"2020-01-02T03:04:05Z\",\"title\":\"A\","
                + "\"thumbnails\":{\"high\":{\"url\":\"u1\"}}}},"
                + "{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"V2\"},\"snippet\":{\"title\":\"B\","
                + "\"thumbnails\":{\"high\":{\"url\":\"u2\"}}}}]}"), new String[1]);

        assertEquals(2, items.size());
        assertEquals("2020-01-02", items.get(0).get("publishedAt"));
        assertEquals("V2", items.get(1).get("videoId"));
        assertEquals("B", items.get(1).get("title"));
        // A missing publishedAt becomes "no-data" for that item alone; neither item is dropped.
        assertEquals("no-data", items.get(1).get("publishedAt"));
    }

    @Test
    public void youtubeDescriptionOfFirstItem() throws Exception {
        YoutubeDescriptionJSONParser parser = new YoutubeDescriptionJSONParser();
        assertEquals("About", parser.parse(new JSONObject("{\"items\":[{\"snippet\":{\"description\":\"About\"}}]}")));
        // Only the first item's snippet.description is read; an empty items array gives "".
        assertEquals("", parser.parse(new JSONObject("{\"items\":[]}")));
    }
}
