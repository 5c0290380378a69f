"""
Stand-in for the random neighbour script (MainGo.get_random_neighbour): prints, as a Python list,
as many other projects as get_neighbour.py finds, drawn at random.
"""
import random
import sys

from get_neighbour import neighbours
from log_predict_db import query

project = sys.argv[1]
others = [row[0] for row in query("select ProjectName from project_metrix where ProjectName <> %s", (project,))]
print(random.sample(others, len(neighbours(project))))
