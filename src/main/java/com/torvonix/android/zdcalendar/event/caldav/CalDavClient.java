/*
 * Talks to a CalDAV server through caldav4j. fetchCalendars lists calendar collections with a
 * PROPFIND, and fetchEventTags gets each event's href and etag with a REPORT. fetchEventsByTags
 * downloads chosen events by href and parses them into iCalendar objects, and saveEvents adds or
 * deletes events. The static diffTags and diffCalendars sort two snapshots into lists the caller
 * supplies. diffTags looks old tags up by href, matching the href-keyed map that fetchEventTags
 * returns.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;

import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.util.QName;
import org.osaf.caldav4j.CalDAVCollection;
import org.osaf.caldav4j.CalDAVConstants;
import org.osaf.caldav4j.exceptions.CalDAV4JException;
import org.osaf.caldav4j.methods.CalDAV4JMethodFactory;
import org.osaf.caldav4j.methods.CalDAVReportMethod;
import org.osaf.caldav4j.methods.HttpClient;
import org.osaf.caldav4j.methods.PropFindMethod;
import org.osaf.caldav4j.model.request.CalendarData;
import org.osaf.caldav4j.model.request.CalendarMultiget;
import org.osaf.caldav4j.model.response.CalDAVResponse;
import org.w3c.dom.Node;

public final class CalDavClient {

	/**
	 * Reused by parseEvent for every response this client reads.
	 */
	private CalendarBuilder calendarBuilder = new CalendarBuilder();
	/**
	 * Loaded from assets on first use by fetchEventTags and fetchCalendars; because they are
	 * static, a loaded template serves every client instance.
	 */
	private static String eventTagsTemplate;
	private static String propfindTemplate;

	private Context context;
	private HttpClient httpClient;
	private CalDAV4JMethodFactory methodFactory;
	private CalDavSettings settings;
	private CalDAVCollection collection;
	/**
	 * The calendar-data element of the CalDAV namespace, which each multiget response carries with
	 * the event's iCalendar text.
	 */
	private static final QName CALENDAR_DATA = new QName("urn:ietf:params:xml:ns:caldav", "calendar-data");

	private CalDavClient(Context context) {
		this.context = context;
		methodFactory = new CalDAV4JMethodFactory();
	}

	public CalDavClient(Context context, CalDavSettings settings) {
		this(context);

		this.settings = settings;

		// Only protocol value 1 builds an HTTP client here, one that carries the settings'
		// password.
		switch (settings.protocol) {
		case 1:
			httpClient = new PasswordHttpClient(settings.password);
			break;
		}

		// The collection is rooted at the settings path; saveEvents points it at another path for
		// the length of a save.
		collection = new CalDAVCollection(this.settings.path, settings.hostConfig, methodFactory,
				this.settings.productId);
	}

	/**
	 * Returns null for any status other than 200 or when the response has no calendar-data.
	 * Otherwise the tag keeps the etag, href and normalised text, and any failure while reading or
	 * parsing that text is wrapped in a CalDAV4JException.
	 */
	private CaldavEvent parseEvent(CalDAVResponse response) throws CalDAV4JException {
		int status = response.getStatusCode();
		if (status == 200) {
			Property property = response.getProperty(CALENDAR_DATA);
			if (property != null) {
				try {
					CaldavTag tag = new CaldavTag();
					tag.etag = response.getETag();
					tag.href = response.getHref();
					String text = property.getElement().getTextContent();
					text = text.trim();
					// Makes line endings CRLF. Every LF first becomes CRLF, which turns an
					// existing CRLF into CR CRLF, and the second pass folds that back. Example: A
					// CRLF B LF C becomes A CR CRLF B CRLF C, then A CRLF B CRLF C.
					tag.icalData = text.replaceAll("\n", "\r\n").replaceAll("\r\r\n", "\r\n");
					StringReader reader = new StringReader(tag.icalData);
					Calendar calendar = calendarBuilder.build(reader);
					CaldavEvent event = new CaldavEvent();
					event.tag = tag;
					event.calendar = calendar;
					return event;
				} catch (Exception err) {
					throw new CalDAV4JException("Problem building calendar", err);
				}
			}
		}

		return null;
	}

	/**
	 * Returns the node value of the property element's first child, which is the text when that
	 * child is a text node; returns null for a null property or for an element with no children.
	 */
	private static String getText(Property property) {
		if (property != null) {
			Node node = property.getElement().getFirstChild();
			if (node != null) {
				return node.getNodeValue();
			}
		}

		return null;
	}

	/**
	 * An etag of changed, deleted or added marks a locally edited tag. An unmarked old tag
	 * survives only when the new map holds the same href with an equal etag or a changed or
	 * deleted marker. Example: old a=e1 and new a=e2 puts a into toDelete only, because its href
	 * already exists and so never reaches toAdd.
	 */
	public static void diffTags(HashMap<String, CaldavTag> oldTags, HashMap<String, CaldavTag> newTags,
			List<CaldavTag> toDelete, List<CaldavTag> toUpdate, List<CaldavTag> toAdd) {
		for (CaldavTag tag : newTags.values()) {
			if ("changed".equals(tag.etag) || "deleted".equals(tag.etag)
					|| "added".equals(tag.etag)) {
				toUpdate.add(tag);
			} else if (!oldTags.containsKey(tag.href)) {
				toAdd.add(tag);
			}
		}

		for (CaldavTag oldTag : oldTags.values()) {
			// Old tags that lack an etag or an href are never deleted.
			if (oldTag.etag == null || oldTag.href == null) {
				continue;
			}

			CaldavTag newTag = newTags.get(oldTag.href);
			if (newTag != null && ("changed".equals(newTag.etag) || "deleted".equals(newTag.etag)
					|| TextUtils.equals(oldTag.etag, newTag.etag))) {
				continue;
			}

			toDelete.add(oldTag);
		}
	}

	/**
	 * A local calendar whose path is missing remotely goes to toAdd, and one whose ctag differs
	 * goes to toUpdate. With deleteOldCalendar set, remote-only calendars are also put into
	 * toUpdate.
	 */
	public static void diffCalendars(List<CaldavCalendar> local, List<CaldavCalendar> remote,
			List<CaldavCalendar> toUpdate, List<CaldavCalendar> toAdd, boolean deleteOldCalendar) {
		// Paths are matched with TextUtils.equals, so two null paths count as the same calendar.
		for (CaldavCalendar calendarLocal : local) {
			boolean has = false;
			for (CaldavCalendar calendarRemote : remote) {
				if (TextUtils.equals(calendarLocal.path, calendarRemote.path)) {
					has = true;
					if (!TextUtils.equals(calendarLocal.ctag, calendarRemote.ctag)) {
						toUpdate.add(calendarLocal);
					}
					// Stops at the first remote match, so duplicate remote paths do not add a
					// local calendar twice.
					break;
				}
			}
			if (!has) {
				toAdd.add(calendarLocal);
			}
		}

		if (deleteOldCalendar) {
			for (CaldavCalendar calendarRemote : remote) {
				boolean has = false;
				for (CaldavCalendar calendarLocal : local) {
					if (TextUtils.equals(calendarLocal.path, calendarRemote.path)) {
						has = true;
						break;
					}
				}

				if (!has) {
					toUpdate.add(calendarRemote);
				}
			}
		}
	}

	/**
	 * Asks for getetag and calendar-data for all hrefs in one request. Responses that fail to
	 * parse are printed and skipped, and those parseEvent rejects are dropped, so the result can
	 * hold fewer events than hrefs. Only a failed request throws.
	 */
	private List<CaldavEvent> fetchEventsByHref(String path, List<String> hrefs) throws CalDAV4JException {
		CalendarMultiget multiget = new CalendarMultiget("C", "D");
		CalendarData calendarData = new CalendarData("C");
		multiget.addProperty(CalDAVConstants.PROP_GETETAG);
		multiget.setCalendarDataProp(calendarData);
		multiget.setHrefs(hrefs);
		CalDAVReportMethod reportMethod = methodFactory.createCalDAVReportMethod();
		reportMethod.setPath(path);
		reportMethod.setReportRequest(multiget);

		try {
			httpClient.executeMethod(settings.hostConfig, reportMethod);
		} catch (Exception err) {
			throw new CalDAV4JException("Problem executing method", err);
		}

		Enumeration<CalDAVResponse> enNum = reportMethod.getResponses();

		List<CaldavEvent> events = new ArrayList<CaldavEvent>();
		while (enNum.hasMoreElements()) {
			CalDAVResponse response = enNum.nextElement();

			try {
				CaldavEvent event = parseEvent(response);
				if (event != null) {
					events.add(event);
				}
			} catch (Exception err) {
				err.printStackTrace();
				continue;
			}
		}

		return events;
	}

	/**
	 * Sends a Depth 1 REPORT to path and returns a map from href to a tag holding that href's
	 * etag. Responses without a getetag property are left out. Checked exceptions escape
	 * undeclared through sneakyThrow.
	 */
	public final HashMap<String, CaldavTag> fetchEventTags(String path) {
		if (eventTagsTemplate == null) {
			eventTagsTemplate = CalendarUtils.readAssetFile(context, "caldav/get_event_tags.xml");
		}

		CalDAVReportMethod reportMethod = methodFactory.createCalDAVReportMethod();
		reportMethod.setDepth(1);
		reportMethod.setRequestBody(eventTagsTemplate);
		reportMethod.setPath(path);

		try {
			int status = httpClient.executeMethod(settings.hostConfig, reportMethod);
			// Only 207 Multi-Status is accepted here; even a 200 counts as a failure.
			if (status != 207) {
				throw new CalDAV4JException("request failed: " + status);
			}

			final QName QNAME_GETETAG = CalDAVConstants.QNAME_GETETAG;
			List<CalDAVResponse> responses = new ArrayList<CalDAVResponse>(Collections.list(reportMethod.getResponses()));
			HashMap<String, CaldavTag> tags = new HashMap<String, CaldavTag>(responses.size());

			for (CalDAVResponse response : responses) {
				Property prop = response.getProperty(QNAME_GETETAG);
				if (prop != null) {
					CaldavTag tag = new CaldavTag();
					tag.href = response.getHref();
					tag.etag = getText(prop);
					tags.put(tag.href, tag);
				}
			}

			return tags;
		} catch (Exception err) {
			// A CalDAV4JException passes through unchanged; anything else is wrapped with its
			// message and cause.
			if (err instanceof CalDAV4JException) {
				throw CalDavClient.<RuntimeException>sneakyThrow(err);
			}
			throw CalDavClient.<RuntimeException>sneakyThrow(new CalDAV4JException(err.getMessage(), err));
		}
	}

	/**
	 * String.format puts settings.path into the template, and both 207 and 200 are accepted. Only
	 * responses whose getcontenttype contains text/calendar become calendars. The ctag, display
	 * name and description stay null when the server omits them.
	 */
	public final List<CaldavCalendar> fetchCalendars() {
		if (propfindTemplate == null) {
			propfindTemplate = CalendarUtils.readAssetFile(context, "caldav/propfind_calendars.xml");
		}

		PropFindMethod propFindMethod = methodFactory.createPropFindMethod();
		propFindMethod.setDepth(1);
		propFindMethod.setRequestBody(String.format(propfindTemplate, settings.path));
		propFindMethod.setPath(settings.path);

		try {
			int status = httpClient.executeMethod(settings.hostConfig, propFindMethod);
			if (status != 207 && status != 200) {
				throw new CalDAV4JException("request failed: " + status);
			}

			List<CalDAVResponse> responses = new ArrayList<CalDAVResponse>(Collections.list(propFindMethod.getResponses()));
			List<CaldavCalendar> calendars = new ArrayList<CaldavCalendar>(responses.size());

			final QName QNAME_GETCONTENTTYPE = new QName("DAV:", "getcontenttype");
			final QName QNAME_GETCTAG = new QName("http://calendarserver.org/ns/", "getctag");
			final QName QNAME_DISPLAYNAME = CalDAVConstants.QNAME_DISPLAYNAME;
			final QName QNAME_DESCRIPTION = CalDAVConstants.QNAME_CALENDAR_DESCRIPTION;

			for (CalDAVResponse response : responses) {
				Property prop = response.getProperty(QNAME_GETCONTENTTYPE);
				if (prop == null || TextUtils.isEmpty(getText(prop)) || !getText(prop).contains("text/calendar")) {
					continue;
				}

				CaldavCalendar calendar = new CaldavCalendar();
				calendar.path = response.getHref();
				calendar.ctag = getText(response.getProperty(QNAME_GETCTAG));
				calendar.displayName = getText(response.getProperty(QNAME_DISPLAYNAME));
				calendar.description = getText(response.getProperty(QNAME_DESCRIPTION));

				calendars.add(calendar);
			}

			return calendars;
		} catch (Exception err) {
			if (err instanceof CalDAV4JException) {
				throw CalDavClient.<RuntimeException>sneakyThrow(err);
			}
			throw CalDavClient.<RuntimeException>sneakyThrow(new CalDAV4JException(err.getMessage(), err));
		}
	}

	public final List<CaldavEvent> fetchEventsByTags(String path, List<CaldavTag> tags) throws CalDAV4JException {
		// An empty list returns an immutable empty list without any network request.
		if (tags.size() == 0) {
			return Collections.emptyList();
		}

		List<String> hrefs = new ArrayList<String>(tags.size());
		for (CaldavTag tag : tags) {
			hrefs.add(tag.href);
		}

		return fetchEventsByHref(path, hrefs);
	}

	/**
	 * Points the shared collection at path and deletes, by href, each event whose tag etag is
	 * deleted. It adds every other event, including those without a tag, then restores the
	 * previous root.
	 */
	public final void saveEvents(String path, List<CaldavEvent> events) throws CalDAV4JException {
		String oldRoot = collection.getCalendarCollectionRoot();
		collection.setCalendarCollectionRoot(path);

		for (CaldavEvent event : events) {
			if (event.tag != null && "deleted".equals(event.tag.etag)) {
				collection.delete(httpClient, event.tag.href);
			} else {
				collection.add(httpClient, event.calendar);
			}
		}

		collection.setCalendarCollectionRoot(oldRoot);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original exception propagates unchanged. The method
		// never returns; its RuntimeException return type only lets callers put throw in front of
		// the call.
		throw (T) thrown;
	}
}
