// Finds elements for an XPath whose leading steps no longer match the page: tries "//" followed
// by the last n steps of the XPath, for n from all of its steps down to one, and returns the
// matches of the first that finds any (an empty array when none does). arguments[0] is the XPath.
var xpath = arguments[0];
var steps = [];
var step = '';
var depth = 0;
var quote = null;
for (var i = 0; i < xpath.length; i++) {
	var c = xpath.charAt(i);
	if (quote) {
		if (c === quote) {
			quote = null;
		}
	} else if (c === '"' || c === "'") {
		quote = c;
	} else if (c === '[') {
		depth++;
	} else if (c === ']') {
		depth--;
	} else if (c === '/' && depth === 0) {
		if (step) {
			steps.push(step);
		}
		step = '';
		continue;
	}
	step += c;
}
if (step) {
	steps.push(step);
}
for (var n = steps.length; n > 0; n--) {
	var found = [];
	try {
		var result = document.evaluate('//' + steps.slice(steps.length - n).join('/'), document, null,
				XPathResult.ORDERED_NODE_SNAPSHOT_TYPE, null);
		for (var k = 0; k < result.snapshotLength; k++) {
			found.push(result.snapshotItem(k));
		}
	} catch (e) {
		// a tail that is not a valid XPath on its own is skipped
	}
	if (found.length > 0) {
		return found;
	}
}
return [];
