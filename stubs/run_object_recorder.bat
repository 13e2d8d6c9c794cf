#!/bin/sh
# Stand-in for the object recorder launcher: the real run_object_recorder.bat starts the separate
# object recorder program (QSAObjectRecorder-0.0.1.jar), which is not part of this project. This
# prints each parameter it gets, one per line.
for parameter in "$@"; do
	echo "$parameter"
done
