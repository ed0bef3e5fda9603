/* Plays a music item in the page's audio element; a second click on the playing item stops it. */
function m(oid) {
    var au = document.getElementById('au'), src = '/get?p=' + encodeURIComponent(oid);
    if (au.getAttribute('src') == src && !au.paused) {
        au.src = '/mnull';
        return;
    }
    au.src = src;
    au.play();
}

/* Fits the video to the window, on load (initial) and on resize or rotation. */
function adjustVideo(initial) {
    var vd = document.getElementById('vd');
    vd.style.width = window.innerWidth + 'px';
    vd.style.height = window.innerHeight + 'px';
    if (initial) window.scrollTo(0, 0);
}

/* Shown when the browser cannot play the video. */
function videoError() {
    document.getElementById('badformat').style.display = 'block';
}
