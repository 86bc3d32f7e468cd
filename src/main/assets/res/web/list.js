// Shared by AreaList.html and LayoutList.html: shows the list the app returns as a table of
// the page's columns.
function cell(v) {
    if (v === undefined || v === null || v === '') return '-';
    var n = Number(v);
    return isNaN(n) ? String(v) : String(Math.round(n * 100) / 100);
}

function show(areas) {
    var table = document.getElementById('list');
    if (!areas || !areas.length) {
        document.getElementById('empty').style.display = 'block';
        return;
    }
    var html = '<tr>';
    for (var c = 0; c < columns.length; c++) html += '<th>' + columns[c][1] + '</th>';
    html += '</tr>';
    for (var i = 0; i < areas.length; i++) {
        var a = areas[i];
        html += a.name === '总计' ? '<tr class="total">' : '<tr>';
        for (var c = 0; c < columns.length; c++) {
            var v = a[columns[c][0]];
            html += '<td>' + (columns[c][0] === 'name' ? (v || '-') : cell(v)) + '</td>';
        }
        html += '</tr>';
    }
    table.innerHTML = html;
}

// The app returns the list as JSON text from mjAreaList.JsCallback_onJSMsg.
var areas = [];
try {
    if (window.mjAreaList) {
        var text = mjAreaList.JsCallback_onJSMsg('{"cmd":"About_Arr"}');
        if (text) areas = JSON.parse(text);
    }
} catch (e) {
    areas = [];
}
show(areas);
