// The app calls this after every load with the visible availability groups (a list, or null for all).
function updateForNewContent(groups) {
  var chips = document.getElementsByClassName('chip');
  for (var i = 0; i < chips.length; i++) {
    var shown = groups === null || groups === undefined || groups.indexOf(chips[i].getAttribute('data-group')) >= 0;
    chips[i].style.display = shown ? '' : 'none';
  }
  jsInterface.setContentWidth(document.body.scrollWidth);
  jsInterface.browserReady();
}
// Brings the chip of the colour being replaced into the middle of the view, then reports ready.
function scrollToColourId(colourId) {
  var chip = document.getElementById('colour-' + colourId);
  if (chip) {
    window.scrollTo(chip.parentNode.offsetLeft + (chip.offsetWidth - window.innerWidth) / 2, 0);
  }
  jsInterface.browserReady();
}
