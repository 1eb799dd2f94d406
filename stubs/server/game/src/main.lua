-- The default game package the stand-in update server serves (a placeholder for the Lua game).
print("game started")
